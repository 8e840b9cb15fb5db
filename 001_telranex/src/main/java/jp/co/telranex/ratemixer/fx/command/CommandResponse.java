/*
 * Serializable bean that carries a response code, a message and a time, each read and written
 * through plain setters and getters.
 */
package jp.co.telranex.ratemixer.fx.command;

import java.io.Serializable;
import java.util.Date;

/**
 * The fields have package access, so classes in this package can reach them without the accessors,
 * and setTime keeps the Date reference it is given.
 */
public class CommandResponse implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** 応答コード */
    int response;

    /** メッセージ */
    String message;

    /** 時刻 */
    Date time;

    /**
     * response のセッター
     */
    public void setResponse(int response) {
        this.response = response;
    }

    /**
     * response のゲッター
     */
    public int getResponse() {
        return response;
    }

    /**
     * message のセッター
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * message のゲッター
     */
    public String getMessage() {
        return message;
    }

    /**
     * time のセッター
     */
    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * time のゲッター
     */
    public Date getTime() {
        return time;
    }

}
