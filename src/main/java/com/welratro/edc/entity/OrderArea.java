/*
 * Plain mutable holder for eleven String values, each with a getter that returns it and a setter
 * that replaces it, and no other logic. Values that read as amounts, percentages, quantities or
 * dates are kept as text, so no parsing or range check happens here and callers must convert them
 * themselves.
 */
package com.welratro.edc.entity;

public class OrderArea {
    /**
     * cashCouponAmt and discountPercent are both Strings; a caller combining them must parse each
     * and decide how to treat null or empty values, since the setters accept any string.
     */
    private String cashCouponAmt;
    private String description;
    private String discountPercent;
    private String expireDate;
    private String iconUrl;
    private String nameEn;
    private String nameZh;
    private String productId;
    /**
     * productQty is text as well, so a value such as "2" must be parsed before arithmetic; a
     * non-numeric value only fails at that parsing step, not here.
     */
    private String productQty;
    private String productType;
    private String terms;

    public String getCashCouponAmt() {
        return cashCouponAmt;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameZh() {
        return nameZh;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductQty() {
        return productQty;
    }

    public String getProductType() {
        return productType;
    }

    public String getTerms() {
        return terms;
    }

    public void setCashCouponAmt(String cashCouponAmt) {
        this.cashCouponAmt = cashCouponAmt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountPercent(String discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductQty(String productQty) {
        this.productQty = productQty;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }
}
