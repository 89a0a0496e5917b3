/*
 * Stand-in for the Play Age Signals user status: an interface of int constants, so that
 * FakeProxies can make a proxy of it that equals one of these values.
 */
package com.google.android.play.agesignals.model;

public interface AgeSignalsVerificationStatus {
    int VERIFIED = 0;
    int SUPERVISED = 1;
    int SUPERVISED_APPROVAL_PENDING = 2;
    int SUPERVISED_APPROVAL_DENIED = 3;
    int UNKNOWN = 4;
}
