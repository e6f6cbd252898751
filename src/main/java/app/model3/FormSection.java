package app.model3;

import java.util.ArrayList;

/**
 * Plain data holder; every field is public, mutable and null until assigned.
 */
public final class FormSection {
    public String avatarUrl;
    public String displayName;
    public String email;
    public ArrayList items;
    public String phone;
    public String token;
    public String userId;
}
