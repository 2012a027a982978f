/*
 * Gift record with an int id and effect plus String name, style, price and material; implementing
 * Serializable lets instances go through Java object serialization.
 */
package com.dalvetor.weishangdaren.bean;

import java.io.Serializable;

/**
 * 直播礼物
 */
public class LiveReward implements Serializable {

    private int id;
    private String name;
    private String style;
    /**
     * price is a String, so any arithmetic on it needs parsing first.
     */
    private String price;
    private String material;
    private int effect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

}
