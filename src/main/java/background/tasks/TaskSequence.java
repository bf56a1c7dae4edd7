package background.tasks;

import java.util.ArrayList;

/**
 * Tasks run one after the other, in the order they were added.
 */
public class TaskSequence {

  private final ArrayList<Runnable> tasks = new ArrayList<Runnable>();

  public void add(Runnable task) {
    tasks.add(task);
  }

  public void execute() {
    for (Runnable task : tasks) {
      task.run();
    }
  }
}
