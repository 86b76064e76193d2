/*
 * Getter-only answer body holding the order id and product id of an added order.
 */
package com.belvenor.jqgamesdk.bean.result;

public class ResultAddOrderBody {

    private String orderId;
    private String productId;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
