// Stand-in for Minecraft's net.minecraft.client.model.Model, not the real class.
package net.minecraft.client.model;

public abstract class Model {
    protected Model() {
    }
}
