/*
 * Holds one exception record: a row id, a phone number, a person name, an all-time flag and two
 * date strings. Phone numbers are normalised on the way in by stripping hyphens, parentheses and
 * spaces, so stored and compared numbers share one form.
 */
package com.veltaza.silentmodemanager;

public class ExceptionTable {
    private int ExceptionID;
    private String MobileNo;
    private String PersonName;
    private String DateFrom;
    private String DateTo;
    private boolean AllTime;

    public ExceptionTable() {
    }

    /**
     * Replaces every regex match with nothing; with "[-() ]", "(12) 34-56" becomes "123456". A
     * null value throws NullPointerException.
     */
    private static String deleteAll(String strValue, String charToRemove) {
        return strValue.replaceAll(charToRemove, "");
    }

    /**
     * The dates are not set here and stay null until their setters run.
     */
    public ExceptionTable(int ExceptionID, String MobileNo, String PersonName, boolean AllTime) {
        this.ExceptionID = ExceptionID;

        this.MobileNo = deleteAll(MobileNo, "[-() ]");

        this.PersonName = PersonName;
        this.AllTime = AllTime;
    }



    public boolean isAllTime() {
        return AllTime;
    }

    public void setAllTime(boolean allTime) {
        AllTime = allTime;
    }

    public int getExceptionID() {
        return ExceptionID;
    }

    public void setExceptionID(int exceptionID) {
        ExceptionID = exceptionID;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.MobileNo = deleteAll(mobileNo, "[-() ]");
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getDateFrom() {
        return DateFrom;
    }

    public void setDateFrom(String dateFrom) {
        DateFrom = dateFrom;
    }

    public String getDateTo() {
        return DateTo;
    }

    public void setDateTo(String dateTo) {
        DateTo = dateTo;
    }
}
