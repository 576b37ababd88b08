/*
 * Reply listing recharge products in data; each Product keeps its id, amount and discount as the
 * strings received, so nothing is parsed or checked here and an absent discount stays null.
 */
package com.lannera.trainee.net.bean;

import java.util.List;

public class RechargeProductBean extends BaseBean<List<RechargeProductBean.Product>> {

    public static class Product {
        private String id;
        private String money;
        private String discount; // 折扣，空或"100"为不打折

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }
    }
}
