package com.example.fubaclient.view.passinputpop;

/**
 * Receives the six-digit payment password once PopEnterPassword has all of it.
 */
public interface PassInputFinishListener {
    void passInputFinish(String pwd);
}
