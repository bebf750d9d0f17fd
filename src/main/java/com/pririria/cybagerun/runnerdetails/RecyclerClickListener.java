/*
 * Declares the callbacks for tap, long-press and multi-select state of list items, reported by
 * item position.
 */
package com.pririria.cybagerun.runnerdetails;

interface RecyclerClickListener {
    void onClick(int position);
    void onLongClick(int position);
    boolean isMultiSelected();
}
