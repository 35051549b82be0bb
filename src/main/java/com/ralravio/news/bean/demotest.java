/*
 * Plain holder for a state code and a state description, read and written through getters and
 * setters.
 */
package com.ralravio.news.bean;

public class demotest {
    private String StateCode;

    public String getStateCode() {
        return StateCode;
    }

    public void setStateCode(String StateCode) {
        this.StateCode = StateCode;
    }

    public String getStateDesc() {
        return StateDesc;
    }

    public void setStateDesc(String StateDesc) {
        this.StateDesc = StateDesc;
    }

    /**
     * Declared after its accessors, which Java allows.
     */
    private String StateDesc;
}
