/*
 * Carries one paid order's id, goods name and amount as strings fixed at construction; an amount
 * such as 150 stays the text 150 and is never parsed here.
 */
package com.zenvono.pay.entity;

/**
 * A paid order. The pay amount is text, as the store reports it.
 */
public class OrderInfo {

    private final String generateOrderId;
    private final String goodsName;
    private final String payAmount;

    public OrderInfo(String generateOrderId, String goodsName, String payAmount) {
        this.generateOrderId = generateOrderId;
        this.goodsName = goodsName;
        this.payAmount = payAmount;
    }

    public String getGenerateOrderId() {
        return generateOrderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPayAmount() {
        return payAmount;
    }
}
