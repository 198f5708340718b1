package com.lanvavik.theme.update;

/**
 * The launcher update file as UpdateChecker parses it: below forceVersion the upgrade is forced,
 * below version it is offered.
 */
public class UpdateInfo {
    /**
     * Public mutable fields that the parser fills directly.
     */
    public int version;
    public int forceVersion;
    public String title;
    public String summary;
}
