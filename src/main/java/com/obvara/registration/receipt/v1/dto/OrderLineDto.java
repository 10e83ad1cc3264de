/*
 * Carries one order line from the service: its own id, the id of the line it refers back to,
 * whether it is a sale, return or credit, the product and unit names, quantity, prices and
 * discounts, and its creation time.
 */
package com.obvara.registration.receipt.v1.dto;

import com.obvara.registration.receipt.v1.type.OrderLineTransactionType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A line of the order. A RETURN or MISC_CREDIT line points to the line it refunds by
 * parentLineId.
 */
public class OrderLineDto {
    private Integer lineId;
    /**
     * Boxed like lineId, so either can be null; compare the two with equals rather than ==, since
     * == on Integer compares objects and can fail for values outside -128 to 127.
     */
    private Integer parentLineId;
    private OrderLineTransactionType transactionType;
    private String productName;
    private String unitName;
    private int quantity;
    private BigDecimal unitPrice;
    private BigDecimal unitDiscount;
    /**
     * A per-unit amount kept apart from unitDiscount; nothing in this class combines the two.
     */
    private BigDecimal unitMultiQuantityDiscountAmount;
    private Date createDate;

    public Integer getLineId() {
        return lineId;
    }

    public Integer getParentLineId() {
        return parentLineId;
    }

    public OrderLineTransactionType getTransactionType() {
        return transactionType;
    }

    public String getProductName() {
        return productName;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getQuantity() {
        return quantity;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public BigDecimal getUnitDiscount() {
        return unitDiscount;
    }

    public BigDecimal getUnitMultiQuantityDiscountAmount() {
        return unitMultiQuantityDiscountAmount;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
