// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): SIG opcodes, first byte on air as the low byte.
package com.telink.sig.mesh.light;

public enum Opcode {
    /** Config Model Subscription Add 0x801B */
    CFG_MODEL_SUB_ADD(0x1B80),
    /** Config Model Subscription Delete 0x801C */
    CFG_MODEL_SUB_DEL(0x1C80),
    /** Scene Recall 0x8242 */
    SCENE_RECALL(0x4282),
    /** Scene Register Get 0x8244 */
    SCENE_REG_GET(0x4482);

    public final int value;

    Opcode(int value) {
        this.value = value;
    }
}
