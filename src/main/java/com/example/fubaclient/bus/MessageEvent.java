/*
 * Event object carrying one integer code, set once at construction.
 */
package com.example.fubaclient.bus;

public class MessageEvent {
    public final int message;
    public final int canRefreshCode = 0x01;

    public MessageEvent(int message) {
        this.message = message;
    }
}
