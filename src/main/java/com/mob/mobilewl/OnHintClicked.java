package com.mob.mobilewl;

public interface OnHintClicked {
    /**
     * Receives the text of the hint that was tapped.
     */
    void onHintClicked(String hint);
}
