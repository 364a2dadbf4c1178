// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): SIG server models of a lamp.
package com.telink.sig.mesh.model;

public enum SigMeshModel {
    SIG_MD_G_ONOFF_S(0x1000),
    SIG_MD_SCENE_S(0x1203),
    SIG_MD_SCHED_S(0x1206),
    SIG_MD_LIGHTNESS_S(0x1300),
    SIG_MD_LIGHT_CTL_S(0x1303),
    SIG_MD_LIGHT_CTL_TEMP_S(0x1306),
    SIG_MD_LIGHT_HSL_S(0x1307);

    public final int modelId;

    SigMeshModel(int modelId) {
        this.modelId = modelId;
    }

    /** models that take group subscriptions */
    public static SigMeshModel[] getDefaultSubList() {
        return new SigMeshModel[]{SIG_MD_G_ONOFF_S, SIG_MD_LIGHTNESS_S, SIG_MD_LIGHT_CTL_S,
                SIG_MD_LIGHT_CTL_TEMP_S, SIG_MD_LIGHT_HSL_S, SIG_MD_SCENE_S};
    }

    /** models bound to the app key */
    public static SigMeshModel[] getDefaultSelectList() {
        return values();
    }
}
