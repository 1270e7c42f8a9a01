package com.milelio.core;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * The aurorite armor's 3D model: a humanoid shell puffed out by an inflation. The outer layer
 * (helmet, chestplate, boots) sits further out than the inner one (leggings) so the two do not
 * overlap; each slot shows only the parts its piece covers.
 */
public final class MilelioArmorModel {
    /**
     * Both layers share one id and differ only by the layer name.
     */
    public static final ModelLayerLocation OUTER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("milelio", "aurorite_armor"), "outer");
    public static final ModelLayerLocation INNER = new ModelLayerLocation(
            Identifier.fromNamespaceAndPath("milelio", "aurorite_armor"), "inner");

    /** Texture size of the armor sheets. */
    private static final int TEX_W = 64;
    /**
     * 64x32 matches the UV layout HumanoidModel.createMesh lays out for armor sheets.
     */
    private static final int TEX_H = 32;

    /** One baked model per slot, made on first use. */
    private static final Map<EquipmentSlot, HumanoidModel<?>> MODELS = new EnumMap<>(EquipmentSlot.class);

    private MilelioArmorModel() {
    }

    /** The humanoid mesh with every cube grown by {@code inflation}. */
    public static LayerDefinition create(float inflation) {
        MeshDefinition mesh = HumanoidModel.createMesh(new CubeDeformation(inflation), 0.0F);
        return LayerDefinition.create(mesh, TEX_W, TEX_H);
    }

    /** The model for the piece worn in {@code slot}: leggings on the inner layer, the rest outer. */
    public static Model forSlot(EquipmentSlot slot) {
        // Each slot's model is built once and shared by every wearer. The EnumMap is not
        // synchronized, so calls must come from one thread. Callers must not change the visibility
        // flags build sets.
        return MODELS.computeIfAbsent(slot, MilelioArmorModel::build);
    }

    private static HumanoidModel<?> build(EquipmentSlot slot) {
        boolean inner = slot == EquipmentSlot.LEGS;
        // An inflation of 0.5 against 1.0 keeps the leggings inside the outer pieces. For example,
        // the body cube grows 1.0 on each side for a chestplate but only 0.5 for leggings.
        HumanoidModel<?> model = new HumanoidModel<>(create(inner ? 0.5F : 1.0F).bakeRoot());
        // The body is shared by chest and legs, and the legs by leggings and boots. Only the parts
        // a piece covers stay visible.
        model.head.visible = slot == EquipmentSlot.HEAD;
        model.hat.visible = slot == EquipmentSlot.HEAD;
        model.body.visible = slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS;
        model.rightArm.visible = slot == EquipmentSlot.CHEST;
        model.leftArm.visible = slot == EquipmentSlot.CHEST;
        model.rightLeg.visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
        model.leftLeg.visible = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
        return model;
    }
}
