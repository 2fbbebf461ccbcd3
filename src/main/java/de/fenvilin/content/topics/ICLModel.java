package de.fenvilin.content.topics;

/**
 * Common contract for models handled generically: a validity check, the row Id and an item type
 * text.
 */
public interface ICLModel
{
    boolean isValid();
    Long getId();
    String getItemType();
}
