// Stand-in for Bukkit's Material: a few edible and non-edible items.
package org.bukkit;

public enum Material {
    APPLE(true), BREAD(true), COOKED_BEEF(true), STONE(false), STICK(false);

    private final boolean edible;

    Material(boolean edible) {
        this.edible = edible;
    }

    public boolean isEdible() {
        return edible;
    }
}
