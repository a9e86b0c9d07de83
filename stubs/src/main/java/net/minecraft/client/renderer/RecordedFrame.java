// Stand-in for Minecraft's net.minecraft.client.renderer.RecordedFrame, not the real class.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;

import org.joml.Matrix4f;

/**
 * Host only (no such class in the game): everything one frame drew, for tests to read back.
 * Level-space positions are relative to the camera (the level pose stack starts unrotated at the
 * camera), so world = position + cameraPos.
 */
public class RecordedFrame {
    /** A finished vertex: position already transformed by the pose matrix it was given with. */
    public record Vertex(float x, float y, float z, int red, int green, int blue, int alpha, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {}

    /** Four vertices flushed together for one render type (the last group may be shorter). */
    public record Quad(RenderType type, List<Vertex> vertices) {}

    /** A GuiGraphics.fill rectangle, corners normalised so x1 <= x2 and y1 <= y2. */
    public record Rect(int x1, int y1, int x2, int y2, int argb) {}

    /** One ItemRenderer.renderStatic call with a copy of the pose matrix at that moment. */
    public record ItemDraw(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                           Matrix4f pose, int light, int overlay, int seed) {}

    /** A model part's own values after setupAnim and its full pose matrix (parents applied). */
    public record PartPose(float x, float y, float z, float xRot, float yRot, float zRot, Matrix4f pose) {}

    /** A model drawn for an entity; parts by path ("body", "head/hat"). */
    public record ModelDraw(Entity entity, EntityModel<?> model, Map<String, PartPose> parts) {}

    public final List<Quad> quads = new ArrayList<>();
    public final List<Rect> rects = new ArrayList<>();
    public final List<ItemDraw> items = new ArrayList<>();
    public final List<ModelDraw> models = new ArrayList<>();
    public final List<Entity> entities = new ArrayList<>();
    public final List<RenderLevelStageEvent.Stage> stages = new ArrayList<>();
    public final List<NamedGuiOverlay> overlays = new ArrayList<>();
    public Vec3 cameraPos = new Vec3(0, 0, 0);
    /** Open pushes left on the level pose stack after the level stages (0 when balanced). */
    public int levelPoseDepth;

    public void addVertices(RenderType type, List<Vertex> vertices) {
        for (int i = 0; i < vertices.size(); i += 4) {
            quads.add(new Quad(type, List.copyOf(vertices.subList(i, Math.min(i + 4, vertices.size())))));
        }
    }

    public List<Quad> quadsOf(RenderType type) {
        return quads.stream().filter(q -> q.type() == type).toList();
    }

    public void addModel(Entity entity, EntityModel<?> model, PoseStack pose) {
        Map<String, PartPose> parts = new LinkedHashMap<>();
        for (Map.Entry<String, ModelPart> e : model.namedParts().entrySet()) {
            addPart(e.getKey(), e.getValue(), pose.m_85850_().m_252922_(), parts);
        }
        models.add(new ModelDraw(entity, model, parts));
    }

    private static void addPart(String path, ModelPart part, Matrix4f parent, Map<String, PartPose> out) {
        PoseStack ps = new PoseStack();
        ps.m_85850_().m_252922_().set(parent);
        part.m_104299_(ps);
        Matrix4f m = new Matrix4f(ps.m_85850_().m_252922_());
        out.put(path, new PartPose(part.f_104200_, part.f_104201_, part.f_104202_,
                part.f_104203_, part.f_104204_, part.f_104205_, m));
        for (Map.Entry<String, ModelPart> c : part.children().entrySet()) {
            addPart(path + "/" + c.getKey(), c.getValue(), m, out);
        }
    }

    public ModelDraw modelOf(Entity entity) {
        for (ModelDraw d : models) if (d.entity() == entity) return d;
        return null;
    }
}
