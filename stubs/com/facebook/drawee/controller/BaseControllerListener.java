/** Stand-in for Fresco's BaseControllerListener: a ControllerListener that does nothing by itself. */
package com.facebook.drawee.controller;

public class BaseControllerListener<INFO> implements ControllerListener<INFO> {
}
