/*
 * Declares ten boolean-returning callbacks for default, data-message, cancel, request, reply,
 * close and update events, the data variants adding sender, extra and a send flag step by step.
 */
package com.dramevik.chat.manager.im.helper;

public interface TCPeiLiaoListener {
    
    boolean handleDefault();
    
    boolean handleMessage(String dataMsg);
    
    boolean handleMessageWithSender(String senders, String dataMsg);
    
    boolean handleMessageWithExtra(String senders, String dataMsg, String extra);
    
    boolean handleMessageWithFlag(String senders, String dataMsg, String extra, boolean flagSend);
    
    boolean handleCancel();
    
    boolean handleRequest(String new_instance_id);

    boolean handleReply(String requester_id, String new_instance_id);
    
    boolean handleClose();
    
    boolean handleUpdate(String version, String type);
}
