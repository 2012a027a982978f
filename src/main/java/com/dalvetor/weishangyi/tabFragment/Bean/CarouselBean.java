/*
 * Mutable holder for one carousel entry: its text plus two integers, a position and a length,
 * exposed through plain getters and setters with no validation.
 */
package com.dalvetor.weishangyi.tabFragment.Bean;

public class CarouselBean {
    /**
     * 轮播的内容
     */
    private String carousel_message;
    /**
     * Nothing ties position and length to the message text, and both stay 0 until set.
     */
    private int num_position;
    private int num_length;

    public String getCarousel_message() {
        return carousel_message;
    }

    public void setCarousel_message(String carousel_message) {

        this.carousel_message = carousel_message;
    }

    public int getNum_position() {
        return num_position;
    }

    public void setNum_position(int num_position) {
        this.num_position = num_position;
    }

    public int getNum_length() {
        return num_length;
    }

    public void setNum_length(int num_length) {
        this.num_length = num_length;
    }
}
