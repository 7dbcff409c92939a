package com.ixnetra.shootyourdream.model.parser;

/**
 * Reply of user/profileupdate; it carries only the common fields.
 */
public class UpdateProfileResult extends GeneralResult {
}
