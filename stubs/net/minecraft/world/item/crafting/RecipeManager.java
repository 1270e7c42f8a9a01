// Stand-in for the host (Minecraft, NeoForge or JEI): only what Milelio calls.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * The server's recipes. {@link #reload()} reads every data/&lt;namespace&gt;/recipe/&lt;path&gt;.json on
 * the classpath and decodes it through {@link Recipe#CODEC}: the "type" field names a registered
 * serializer, whose codec reads the rest. Files that fail to decode are skipped and reported in
 * {@link #errors()}.
 */
public class RecipeManager {
    private static final Pattern RECIPE_FILE = Pattern.compile("data/([^/]+)/recipe/(.+)\\.json");

    private RecipeMap recipes = RecipeMap.EMPTY;
    private final List<String> errors = new ArrayList<>();

    public RecipeManager() {
    }

    /** Loads the recipe files of the class loader that loaded this class. */
    public void reload() {
        reload(RecipeManager.class.getClassLoader());
    }

    /**
     * Recipe JSON is read straight from the class loader's resources, whereas the game loads it
     * through data packs; when two roots hold the same id, the TreeMap keeps whichever was
     * collected last, with no pack order.
     */
    public void reload(ClassLoader loader) {
        Map<Identifier, String> files = new TreeMap<>();
        errors.clear();
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) collect(roots.nextElement(), files);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list recipe data", e);
        }
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        for (Map.Entry<Identifier, String> file : files.entrySet()) {
            Identifier id = file.getKey();
            JsonElement json;
            try {
                json = JsonParser.parseString(file.getValue());
            } catch (RuntimeException e) {
                errors.add(id + ": " + e.getMessage());
                continue;
            }
            // Load conditions are not evaluated here, unlike NeoForge, which drops a recipe whose
            // "neoforge:conditions" fail before decoding it.
            DataResult<Recipe<?>> result = Recipe.CODEC.parse(JsonOps.INSTANCE, json);
            result.ifSuccess(recipe -> loaded.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), recipe)))
                    .ifError(error -> errors.add(id + ": " + error.message()));
        }
        errors.forEach(e -> System.err.println("Recipe skipped: " + e));
        recipes = RecipeMap.create(loaded);
    }

    /** Reads each recipe file under one classpath root (a directory or a jar) into files, by recipe id. */
    private static void collect(URL root, Map<Identifier, String> files) throws IOException, URISyntaxException {
        if ("file".equals(root.getProtocol())) {
            Path data = Path.of(root.toURI());
            Path base = data.getParent();
            try (Stream<Path> walk = Files.walk(data)) {
                for (Path path : walk.filter(Files::isRegularFile).toList()) {
                    String name = base.relativize(path).toString().replace('\\', '/');
                    add(name, Files.readString(path, StandardCharsets.UTF_8), files);
                }
            }
        } else if ("jar".equals(root.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry entry = entries.nextElement();
                    if (entry.isDirectory() || !RECIPE_FILE.matcher(entry.getName()).matches()) continue;
                    try (InputStream in = jar.getInputStream(entry)) {
                        add(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8), files);
                    }
                }
            }
        }
    }

    private static void add(String name, String content, Map<Identifier, String> files) {
        Matcher m = RECIPE_FILE.matcher(name);
        if (m.matches()) files.put(Identifier.fromNamespaceAndPath(m.group(1), m.group(2)), content);
    }

    public List<String> errors() {
        return List.copyOf(errors);
    }

    public RecipeMap recipeMap() {
        return recipes;
    }

    /** The first recipe of the type that matches the input. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }
}
