/*
 * Holds a unit's dialog as title and text, each in plain, phonetic and native form, plus an audio
 * reference, tied to its unit.
 */
package com.pelbeza.android.data;

public final class Dialog {
  public Unit unit;

  public String title;
  public String titlePhonetic;
  public String titleNative;

  public String text;
  public String textPhonetic;
  public String textNative;

  public String audio;

  public Dialog(Unit unit)
  {
    this.unit = unit;
    this.title = null;
    this.titlePhonetic = null;
    this.titleNative = null;
    this.text = null;
    this.textPhonetic = null;
    this.textNative = null;
    this.audio = null;
  }
}
