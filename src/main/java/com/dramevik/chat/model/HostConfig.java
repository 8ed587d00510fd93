package com.dramevik.chat.model;

/** The hosts the back end gives at start: the live program's host config. */
public class HostConfig extends com.galmeto.base.bean.HostConfig {
}
