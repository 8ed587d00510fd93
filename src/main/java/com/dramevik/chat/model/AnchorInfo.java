package com.dramevik.chat.model;

import java.io.Serializable;

/** An anchor's profile page as the back end sends it. */
public class AnchorInfo implements Serializable {
}
