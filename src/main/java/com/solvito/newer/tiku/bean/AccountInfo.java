/*
 * A plain holder, filled by ExamApplication.getAccountInfo from preferences.
 */
package com.solvito.newer.tiku.bean;

/** The signed-in account; userName is its mobile number. */
public class AccountInfo {
    public String userName;
}
