/*
 * Pairs a recent search word with its date, both kept as plain strings.
 */
package com.tellerel.style.model;

public class RecentWordList {
  public String word, date;

  public RecentWordList(String word, String date) {
    this.word = word;
    this.date = date;
  }
}
