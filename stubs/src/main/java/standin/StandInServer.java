// Stand-in server for Aspects: plays a Spigot 1.16.5 server with ProtocolLib (and Vault with --vault) for one plugin jar.
// It loads the jar through its plugin.yml, runs a world (and a nether to move to) and its ticks, and reads console lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.Lootable;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInServer implements Server, ServicesManager, CommandSender {

    private final File root;
    private final PrintStream out;
    private final StandInPluginManager pluginManager = new StandInPluginManager();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final StandInWorld world = new StandInWorld(this);
    private final StandInWorld nether = new StandInWorld(this);
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final StandInEconomy economy;
    private final Random random = new Random();
    private Map<?, ?> permissions = Collections.emptyMap();
    private JavaPlugin plugin;
    private boolean paced;

    /** A server whose plugins/ folder is under root; with vault, a plugin named Vault serves an Economy. */
    public StandInServer(File root, PrintStream out, boolean vault) {
        this.root = root;
        this.out = out;
        this.economy = vault ? new StandInEconomy() : null;
        Bukkit.setServer(this);
        this.pluginManager.setEnabled("ProtocolLib", true);
        if (vault) {
            this.services.put(Economy.class, new RegisteredServiceProvider<>(Economy.class, this.economy));
            this.pluginManager.setEnabled("Vault", true);
        }
    }

    /** Arguments: the plugin jar, and --vault to run with an economy. Console lines are listed in the README. */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        StandInServer server = new StandInServer(new File("."), System.out, Arrays.asList(args).contains("--vault"));
        server.paced = true;
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && server.plugin != null; line = in.readLine()) {
            try {
                server.run(line);
            } catch (RuntimeException ex) {
                ex.printStackTrace(System.out);
            }
        }
        server.stop();
    }

    public void load(File file) throws IOException, ReflectiveOperationException {
        JavaPluginLoader loader = new JavaPluginLoader(this, file, new File(this.root, "plugins"));
        this.permissions = (Map<?, ?>) loader.getDescription().getOrDefault("permissions", Collections.emptyMap());
        this.plugin = loader.loadPlugin();
        this.plugin.onEnable();
        // The plugin is not enabled for isPluginEnabled while onEnable runs and still is while
        // onDisable runs; Spigot sets that state before calling either.
        this.pluginManager.setEnabled(this.plugin.getName(), true);
        this.print("Enabled " + this.plugin.getName());
    }

    /** Disables the plugin while its players are still online, then lets them go, as a server's shutdown does. */
    public void stop() {
        if (this.plugin == null)
            return;
        this.plugin.onDisable();
        this.pluginManager.setEnabled(this.plugin.getName(), false);
        this.print("Disabled " + this.plugin.getName());
        this.plugin = null;
        HandlerList.unregisterAll();
        this.scheduler.cancelTasks();
        this.players.clear();
    }

    public void print(String line) {
        this.out.println(line);
    }

    /** Runs one console line. */
    public void run(String line) {
        String[] args = line.trim().split("\\s+");
        switch (args[0]) {
            case "":
                break;
            case "join":
                this.join(args[1]);
                break;
            case "quit":
                this.quit(this.player(args[1]));
                break;
            case "op":
                this.setOp(args[1], true);
                break;
            case "click":
                this.click(this.player(args[1]), Integer.parseInt(args[2]));
                break;
            case "tick":
                this.tick(Integer.parseInt(args[1]));
                break;
            case "money":
                this.economy().setBalance(this.player(args[1]), Double.parseDouble(args[2]));
                break;
            case "stop":
                this.stop();
                break;
            case "spawn":
                Entity spawned = this.world.spawnEntity(this.location(this.world, args, 2), EntityType.valueOf(args[1].toUpperCase()));
                if (args.length > 5)
                    ((Villager) spawned).setProfession(Villager.Profession.valueOf(args[5].toUpperCase()));
                break;
            case "tp":
                this.entity(args[1]).teleport(this.location(args.length > 5 && args[5].equals("nether") ? this.nether : this.world, args, 2));
                break;
            case "block":
                this.world.setSolid(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                break;
            case "time":
                this.world.setFullTime(Long.parseLong(args[1]));
                break;
            case "hit":
                this.damage(this.entity(args[2]), this.entity(args[1]), Double.parseDouble(args[3]),
                        args.length > 4 ? EntityDamageEvent.DamageCause.valueOf(args[4].toUpperCase()) : EntityDamageEvent.DamageCause.ENTITY_ATTACK);
                break;
            case "shoot":
                this.shoot((LivingEntity) this.entity(args[1]), this.entity(args[2]), Double.parseDouble(args[3]));
                break;
            case "fall":
                this.damage(this.entity(args[1]), null, Double.parseDouble(args[2]), EntityDamageEvent.DamageCause.FALL);
                break;
            case "target":
                this.target((Mob) this.entity(args[1]), (LivingEntity) this.entity(args[2]));
                break;
            case "effect":
                this.addPotionEffect((LivingEntity) this.entity(args[1]), new PotionEffect(PotionEffectType.getByName(args[2]), Integer.parseInt(args[3]) * 20,
                        args.length > 4 ? Integer.parseInt(args[4]) : 0), args.length > 5 ? EntityPotionEffectEvent.Cause.valueOf(args[5].toUpperCase()) : EntityPotionEffectEvent.Cause.COMMAND);
                break;
            case "cleareffect":
                ((LivingEntity) this.entity(args[1])).removePotionEffect(PotionEffectType.getByName(args[2]));
                break;
            case "heal":
                this.heal((LivingEntity) this.entity(args[1]), Double.parseDouble(args[2]),
                        args.length > 3 ? EntityRegainHealthEvent.RegainReason.valueOf(args[3].toUpperCase()) : EntityRegainHealthEvent.RegainReason.MAGIC);
                break;
            case "health":
                ((LivingEntity) this.entity(args[1])).setHealth(Double.parseDouble(args[2]));
                break;
            case "hold":
                this.hold(this.player(args[1]), Material.valueOf(args[2].toUpperCase()), args.length > 3 ? Integer.parseInt(args[3]) : 0);
                break;
            case "info":
                Entity described = this.entity(args[1]);
                this.print(((StandInEntity) described).describe() + (this.economy != null && described instanceof Player
                        ? ", balance " + this.economy.getBalance((Player) described) : ""));
                break;
            case "entities":
                this.world.getEntities().forEach(entity -> this.print(entity.describe()));
                break;
            default:
                // These commands come with no ServerCommandEvent or PlayerCommandPreprocessEvent,
                // which Spigot fires first and lets listeners cancel.
                if (line.trim().startsWith("/"))
                    this.dispatch(this, line.trim().substring(1));
                else if (args.length > 1 && args[1].startsWith("/"))
                    this.dispatch(this.player(args[0]), line.substring(line.indexOf('/') + 1));
                else
                    this.print("Unknown console line: " + line);
        }
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = this.world.add(new StandInPlayer(this.world, name, new Location(this.world, 0, 64, 0)));
        this.players.put(name.toLowerCase(), player);
        // Printed before the event, and the event's join message is never shown, whereas Spigot
        // broadcasts whatever join message listeners leave on it.
        this.print(name + " joined");
        this.pluginManager.callEvent(new PlayerJoinEvent(player, name + " joined the game"));
        return player;
    }

    public void quit(StandInPlayer player) {
        this.pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        this.players.remove(player.getName().toLowerCase());
        player.remove();
        this.print(player.getName() + " left");
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.scheduler.tick();
            this.world.tick();
            this.nether.tick();
            if (this.paced)
                sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs a command line typed by a sender, as the server's command map does. */
    public void dispatch(CommandSender sender, String commandLine) {
        // Runs of spaces count as one here; Spigot splits on each single space, so a doubled space
        // hands its commands an empty argument.
        String[] parts = commandLine.trim().split("\\s+");
        Command command = this.plugin == null ? null : this.plugin.getCommand(parts[0]);
        if (command == null)
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public void click(StandInPlayer player, int slot) {
        if (player.getOpenInventory() != null)
            this.pluginManager.callEvent(new InventoryClickEvent(player.getOpenInventory(), slot));
    }

    /** Fires the damage event; when it stands, the entity loses the final damage and may die. */
    public void damage(Entity victim, Entity damager, double damage, EntityDamageEvent.DamageCause cause) {
        EntityDamageEvent event = damager == null ? new EntityDamageEvent(victim, cause, damage) : new EntityDamageByEntityEvent(damager, victim, cause, damage);
        this.pluginManager.callEvent(event);
        if (event.isCancelled() || !victim.isValid()) {
            this.print("damage to " + victim + (victim.isValid() ? " cancelled" : " stops: it is gone"));
            return;
        }
        victim.setLastDamageCause(event);
        if (!(victim instanceof LivingEntity))
            return;
        LivingEntity living = (LivingEntity) victim;
        // Every hit that stands lands in full; Spigot gives a living entity a short
        // invulnerability after damage, during which weaker hits are ignored.
        living.setHealth(Math.max(0, living.getHealth() - event.getFinalDamage()));
        this.print(victim + " takes " + event.getFinalDamage() + " damage (" + cause + "), health " + living.getHealth());
        if (living.getHealth() <= 0)
            this.die(living);
    }

    private void die(LivingEntity entity) {
        // Every death offers 5 experience; Spigot starts from the entity's own reward, which
        // varies by kind and, for players, by level.
        EntityDeathEvent event = new EntityDeathEvent(entity, new ArrayList<>(), 5);
        if (entity instanceof Lootable && ((Lootable) entity).getLootTable() != null)
            event.getDrops().addAll(((Lootable) entity).getLootTable().populateLoot(this.random,
                    new LootContext.Builder(entity.getLocation()).lootedEntity(entity).killer(entity.getKiller()).build()));
        this.pluginManager.callEvent(event);
        this.print(entity + " dies, drops " + event.getDrops() + " and " + event.getDroppedExp() + " experience");
        event.getDrops().forEach(drop -> this.world.dropItemNaturally(entity.getLocation(), drop));
        // A dead player gets this plain EntityDeathEvent rather than Spigot's PlayerDeathEvent and
        // is healed to full where it stands, without respawning.
        if (entity instanceof Player)
            entity.setHealth(entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        else
            entity.remove();
    }

    private void shoot(LivingEntity shooter, Entity victim, double damage) {
        // Unlike a shot in Spigot, no EntityShootBowEvent or ProjectileHitEvent comes from this
        // method: the victim takes the damage at once and the arrow is then removed.
        StandInProjectile arrow = (StandInProjectile) this.world.spawnEntity(shooter.getLocation(), EntityType.ARROW);
        arrow.setShooter(shooter);
        this.damage(victim, arrow, damage, EntityDamageEvent.DamageCause.PROJECTILE);
        arrow.remove();
    }

    private void target(Mob mob, LivingEntity target) {
        EntityTargetLivingEntityEvent event = new EntityTargetLivingEntityEvent(mob, target);
        this.pluginManager.callEvent(event);
        if (event.isCancelled())
            this.print(mob + " targeting " + target + " cancelled");
        else
            mob.setTarget(target);
    }

    /** Fires EntityPotionEffectEvent with the cause; the effect is put on the entity when the event stands. */
    boolean addPotionEffect(LivingEntity entity, PotionEffect effect, EntityPotionEffectEvent.Cause cause) {
        PotionEffect oldEffect = entity.getPotionEffect(effect.getType());
        EntityPotionEffectEvent event = new EntityPotionEffectEvent(entity, oldEffect, effect, cause,
                oldEffect == null ? EntityPotionEffectEvent.Action.ADDED : EntityPotionEffectEvent.Action.CHANGED, true);
        this.pluginManager.callEvent(event);
        if (event.isCancelled())
            return false;
        ((StandInLiving) entity).putEffect(effect);
        return true;
    }

    void heal(LivingEntity entity, double amount, EntityRegainHealthEvent.RegainReason reason) {
        EntityRegainHealthEvent event = new EntityRegainHealthEvent(entity, amount, reason);
        this.pluginManager.callEvent(event);
        if (event.isCancelled())
            return;
        entity.setHealth(Math.min(entity.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue(), entity.getHealth() + event.getAmount()));
        this.print(entity + " regains " + event.getAmount() + " health (" + reason + "), health " + entity.getHealth());
    }

    private void hold(StandInPlayer player, Material material, int looting) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (looting > 0 && meta != null) {
            meta.addEnchant(Enchantment.LOOT_BONUS_MOBS, looting, true);
            item.setItemMeta(meta);
        }
        player.setItemInMainHand(item);
    }

    private StandInEconomy economy() {
        if (this.economy == null)
            throw new IllegalStateException("The server runs without Vault (start it with --vault)");
        return this.economy;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = this.players.get(name.toLowerCase());
        if (player == null)
            throw new IllegalArgumentException("No player named " + name + " is online");
        return player;
    }

    /** A player by name, or an entity of the world by its number. */
    private Entity entity(String reference) {
        if (!reference.matches("\\d+"))
            return this.player(reference);
        return this.world.getEntities().stream().filter(entity -> entity.getEntityId() == Integer.parseInt(reference)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No entity #" + reference));
    }

    private Location location(StandInWorld world, String[] args, int from) {
        return new Location(world, Double.parseDouble(args[from]), Double.parseDouble(args[from + 1]), Double.parseDouble(args[from + 2]));
    }

    public StandInWorld getWorld() {
        return this.world;
    }

    public JavaPlugin getPlugin() {
        return this.plugin;
    }

    boolean isOp(String name) {
        return this.ops.contains(name.toLowerCase());
    }

    void setOp(String name, boolean value) {
        if (value)
            this.ops.add(name.toLowerCase());
        else
            this.ops.remove(name.toLowerCase());
    }

    /** A permission's default from plugin.yml: true, false, op or not op; one not declared there is for ops. */
    boolean hasPermission(StandInPlayer player, String permission) {
        Object properties = this.permissions.get(permission);
        Object value = properties instanceof Map ? ((Map<?, ?>) properties).get("default") : null;
        String byDefault = value == null ? "op" : value.toString().toLowerCase();
        // Only the exact defaults true, op and not op grant; Spigot also accepts forms such as
        // notop, !op and admin, matches permission names case-insensitively and grants declared
        // children.
        return byDefault.equals("true") || (byDefault.equals("op") && player.isOp()) || (byDefault.equals("not op") && !player.isOp());
    }

    @Override
    public String getBukkitVersion() {
        return "1.16.5-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        // A modifiable snapshot in join order; Spigot returns an unmodifiable view that follows
        // later joins and quits.
        return new ArrayList<>(this.players.values());
    }

    @Override
    public Player getPlayer(String name) {
        // Exact names only, ignoring case; Spigot's getPlayer falls back to the online player
        // whose name starts with the given text.
        return this.players.get(name.toLowerCase());
    }

    @Override
    public Player getPlayer(UUID id) {
        return this.players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public StandInPluginManager getPluginManager() {
        return this.pluginManager;
    }

    @Override
    public StandInScheduler getScheduler() {
        return this.scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) this.services.get(service);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    @Override
    public void sendMessage(String message) {
        this.print("[console] " + message);
    }

    @Override
    public boolean hasPermission(String name) {
        // The console holds every permission here, even one whose default is false, which Spigot's
        // console lacks unless granted.
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
