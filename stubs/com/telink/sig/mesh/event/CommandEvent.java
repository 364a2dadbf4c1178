// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): command queue state events.
package com.telink.sig.mesh.event;

import com.telink.sig.mesh.model.MeshCommand;

public class CommandEvent extends Event<String> {

    private final MeshCommand meshCommand;

    public CommandEvent(Object sender, String type, MeshCommand meshCommand) {
        super(sender, type);
        this.meshCommand = meshCommand;
    }

    public MeshCommand getMeshCommand() {
        return meshCommand;
    }
}
