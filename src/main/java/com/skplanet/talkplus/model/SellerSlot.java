/*
 * Pairs a ChatCategory with a count and a text. The category is fixed at construction, while count
 * and text can change through setters.
 */
package com.skplanet.talkplus.model;

import com.skplanet.talkplus.model.message.ChatCategory;

public class SellerSlot {
	private ChatCategory seller;
	private int count;
	private String text;
	
	public SellerSlot(ChatCategory seller, int count, String text) {
		this.seller = seller;
		this.count = count;
		this.text = text;
	}

	public ChatCategory getSeller() {
		return seller;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
