/*
 * Holds one message in a complaint conversation: sender name and block, text, optional attachment,
 * status and creation time, plus a right flag.
 */
package com.rallerel.esadmin.model;

public class ComplaintChat {
    private String attachment;
    private String blockNo;
    private String message;
    private String name;
    /**
     * A boxed Boolean, so getRight returns null until setRight is called; the boolean setter
     * autoboxes its argument.
     */
    private Boolean right;
    /**
     * Text form of the status, kept apart from the numeric status field.
     */
    private String statusName;
    /**
     * The creation time is stored as text, with no parsing in this class.
     */
    private String createdDate;
    private int id;
    /**
     * Defaults to 0 when never set, as does id.
     */
    private int status;
    private String userId;

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getBlockNo() {
        return blockNo;
    }

    public void setBlockNo(String blockNo) {
        this.blockNo = blockNo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
