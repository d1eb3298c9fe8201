/*
 * A plain holder for an id, a short type code and a text body.
 */
package com.elnovik.ptm.socket.bean;

public class PTMMessageWrapper {
    public int id;
    public short type;
    public String body;

    @Override
    public String toString() {
        return "PTMMessageWrapper{" +
                "id=" + id +
                ", type=" + type +
                ", body='" + body + '\'' +
                '}';
    }
}
