/*
 * Holds six values, five Strings and an int status, with no logic beyond getters and setters. The
 * fields use snake_case names, so Gson would read and write keys like out_trade_no without
 * annotations, unlike the pay request classes, which annotate camelCase fields.
 */
package com.welratro.edc.entity;

public class TxnLog {
    private String create_date;
    private String invoice_no;
    private String out_trade_no;
    private String sales_amt;
    /**
     * status is a primitive int, so an unset record reads 0 rather than null; sales_amt, by
     * contrast, is text and needs parsing before arithmetic.
     */
    private int status;
    private String tran_id;

    public String getCreate_date() {
        return create_date;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getSales_amt() {
        return sales_amt;
    }

    public int getStatus() {
        return status;
    }

    public String getTran_id() {
        return tran_id;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setSales_amt(String sales_amt) {
        this.sales_amt = sales_amt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTran_id(String tran_id) {
        this.tran_id = tran_id;
    }
}
