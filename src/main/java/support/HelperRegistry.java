package support;

import app.core.AppHelper;

public final class HelperRegistry {
    public static final AppHelper a = AppHelper.appHelper;
}
