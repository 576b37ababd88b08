/*
 * Carries a payment outcome code; only PAY_SUCCESS counts as success, and any other value counts
 * as failure.
 */
package com.lannera.trainee.event;

public class PayResultEvent {
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILED = 2;

    private int result;

    public PayResultEvent(int result){
        this.result = result;
    }

    public boolean success(){
        return result == PAY_SUCCESS;
    }
}
