/*
 * Holds the parsed pearl-balance reply; callers read the balance through getData then getShell,
 * and data stays null until parsing fills it.
 */
package com.galmeto.base.bean;

/** JSON bean: the host's pearl (shell) balance shown in the room's header. */
public class LiverPerlBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String uid;
        public String shell;

        public String getShell() {
            return shell;
        }
    }
}
