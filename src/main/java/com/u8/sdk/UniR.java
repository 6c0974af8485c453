/*
 * Looks up Android resource IDs at run time by type and name in the package of the context held by
 * the U8SDK singleton, so code can reach resources without compiled R constants; each public
 * getter fixes one resource type and hands off to one shared lookup.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class UniR {

    /**
     * These strings are the resource type names that Resources.getIdentifier takes as its defType
     * argument.
     */
    private static final String ID = "id";
    private static final String LAYOUT = "layout";
    private static final String STRING = "string";
    private static final String STYLE = "style";
    private static final String DRAWABLE = "drawable";
    private static final String COLOR = "color";
    private static final String DIMEN = "dimen";
    private static final String RAW = "raw";

    /**
     * The lookup uses whatever context the U8SDK singleton returns at call time.
     */
    private static int getResourcesIdByName(String resourcesType, String resourcesName) {
        Context context = U8SDK.getInstance().getContext();
        Resources resources = context.getResources();
        int resourcesId = resources.getIdentifier(resourcesName, resourcesType, context.getPackageName());
        // getIdentifier returns 0 when nothing matches, and that 0 is still returned, so callers
        // must check it; for example, getLayoutId("missing") logs "layout.missing" and gives 0.
        if (resourcesId == 0) {
            Log.e("SDK", "找不到" + resourcesType + "." + resourcesName);
        }
        return resourcesId;
    }

    public static int getDrawableId(String resourcesName) {
        return getResourcesIdByName(DRAWABLE, resourcesName);
    }

    public static int getLayoutId(String resourcesName) {
        return getResourcesIdByName(LAYOUT, resourcesName);
    }

    /**
     * This resolves IDs of the "id" type, as declared with @+id in layouts.
     */
    public static int getViewID(String resourcesName) {
        return getResourcesIdByName(ID, resourcesName);
    }

    public static int getColorId(String resourcesName) {
        return getResourcesIdByName(COLOR, resourcesName);
    }

    public static int getDimenId(String resourcesName) {
        return getResourcesIdByName(DIMEN, resourcesName);
    }
    
    public static int getStringId(String resourcesName) {
        return getResourcesIdByName(STRING, resourcesName);
    }
    
    public static int getStyleId(String resourcesName) {
        return getResourcesIdByName(STYLE, resourcesName);
    }
    
    public static int getRawId(String resourcesName) {
        return getResourcesIdByName(RAW, resourcesName);
    }
}
