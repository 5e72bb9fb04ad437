package com.mlsdev.android.bralavio.data;

/**
 * An entry that only carries a text to show, taken from its Display tag (for instance a notice
 * sent in place of the requested entries).
 */
public class DisplayItem extends ItemBase {
  private static final String DISPLAY_TAG = "Display";

  private String display;

  public DisplayItem() {
    super();
  }

  /**
   * Keeps the text of the Display tag; other tags are ignored. Null until a Display tag arrives.
   */
  @Override
  public void parse(String tag, String content) {
    // The match is case-sensitive, and a null tag is simply ignored. A repeated Display tag
    // replaces the earlier text.
    if (DISPLAY_TAG.equals(tag)) {
      display = content;
    }
  }

  @Override
  public String toString() {
    return "DisplayItem: Display: " + display + "\n";
  }
}
