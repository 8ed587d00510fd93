/** Stand-in for Fresco's DraweeController: the image request a SimpleDraweeView shows. */
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
