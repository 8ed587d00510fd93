/** Stand-in for Agora's EglBase: only the shared-context handle type is used; no GL is set up. */
package io.agora.rtc.gl;

public abstract class EglBase {
    public interface Context {
    }
}
