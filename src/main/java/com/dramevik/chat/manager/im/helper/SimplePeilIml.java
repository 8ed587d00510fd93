/*
 * Implements every TCPeiLiaoListener hook as a no-op, so a listener can extend it and override
 * only the hooks it needs.
 */
package com.dramevik.chat.manager.im.helper;

/**
 * TCPeiLiaoListener that handles nothing: every method returns false, so the next listener gets
 * the message. Subclasses override the ones they handle.
 */
public class SimplePeilIml implements TCPeiLiaoListener {
    @Override
    public boolean handleDefault() {
        return false;
    }

    @Override
    public boolean handleMessage(String dataMsg) {
        return false;
    }

    @Override
    public boolean handleMessageWithSender(String senders, String dataMsg) {
        return false;
    }

    @Override
    public boolean handleMessageWithExtra(String senders, String dataMsg, String extra) {
        return false;
    }

    /**
     * The message hooks do not call one another, so overriding this one does not catch messages
     * that go to handleMessage or the other variants.
     */
    @Override
    public boolean handleMessageWithFlag(String senders, String dataMsg, String extra, boolean flagSend) {
        return false;
    }

    @Override
    public boolean handleCancel() {
        return false;
    }

    @Override
    public boolean handleRequest(String new_instance_id) {
        return false;
    }

    @Override
    public boolean handleReply(String requester_id, String new_instance_id) {
        return false;
    }

    @Override
    public boolean handleClose() {
        return false;
    }

    @Override
    public boolean handleUpdate(String version, String type) {
        return false;
    }
}
