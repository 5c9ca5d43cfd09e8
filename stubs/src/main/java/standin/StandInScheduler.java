// Stand-in server for Aspects: the scheduler, whose timers run as the server's ticks pass.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Timers run off a counter that tick() advances; unlike CraftBukkit, the plugin is never checked,
 * and a negative period repeats every tick instead of running once.
 */
public class StandInScheduler implements BukkitScheduler {

    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task timer = new Task(task, this.currentTick + Math.max(1, delay), Math.max(1, period));
        this.tasks.add(timer);
        return timer;
    }

    void tick() {
        this.currentTick++;
        for (Task task : new ArrayList<>(this.tasks)) {
            if (!task.cancelled && task.nextRun <= this.currentTick) {
                task.nextRun += task.period;
                task.runnable.run();
            }
        }
        this.tasks.removeIf(task -> task.cancelled);
    }

    void cancelTasks() {
        this.tasks.forEach(Task::cancel);
        this.tasks.clear();
    }

    private static class Task implements BukkitTask {

        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() {
            this.cancelled = true;
        }
    }
}
