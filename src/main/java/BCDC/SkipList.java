package BCDC;

import java.util.Random;

/**
 * A skip list of values ordered by a double key. A head sentinel (key -1) and a tail sentinel
 * (key 2), both with a null value and the top level, close every level, so the neighbours of a
 * real element are never null.
 * 
 * @param <T> the type of the stored values
 */
public class SkipList<T>
{
  private final float p;
  private final int maxLevel;
  private final Random random = new Random(0);
  private final SkipListElement<T> head;
  private final SkipListElement<T> tail;

  public SkipList(final float p, final int maxLevel)
  {
    this.p = p;
    this.maxLevel = maxLevel;
    head = new SkipListElement<T>(maxLevel, -1, null);
    tail = new SkipListElement<T>(maxLevel, 2, null);
    for (int i = 0; i <= maxLevel; i++)
    {
      head.forward[i] = tail;
      tail.backward[i] = head;
    }
  }

  /**
   * Fills update[i] with the last element on level i whose key is below key.
   */
  private SkipListElement<T> findPrevious(final double key, final SkipListElement<T>[] update)
  {
    SkipListElement<T> x = head;
    for (int i = maxLevel; i >= 0; i--)
    {
      while (x.forward[i] != tail && x.forward[i].key < key)
        x = x.forward[i];
      if (update != null)
        update[i] = x;
    }
    return x.forward[0];
  }

  /**
   * Returns the element of that key, its value replaced if it was already in the list.
   */
  @SuppressWarnings("unchecked")
  public SkipListElement<T> insert(final double key, final T value)
  {
    SkipListElement<T>[] update = new SkipListElement[maxLevel + 1];
    SkipListElement<T> x = findPrevious(key, update);
    if (x != tail && x.key == key)
    {
      x.value = value;
      return x;
    }
    int level = 0;
    while (random.nextFloat() < p && level < maxLevel)
      level++;
    x = new SkipListElement<T>(level, key, value);
    for (int i = 0; i <= level; i++)
    {
      x.forward[i] = update[i].forward[i];
      x.backward[i] = update[i];
      update[i].forward[i].backward[i] = x;
      update[i].forward[i] = x;
    }
    return x;
  }

  public T search(final double key)
  {
    SkipListElement<T> x = findPrevious(key, null);
    return x != tail && x.key == key ? x.value : null;
  }

  public void delete(final double key)
  {
    SkipListElement<T> x = findPrevious(key, null);
    if (x == tail || x.key != key)
      return;
    for (int i = 0; i <= x.getLevel(); i++)
    {
      x.backward[i].forward[i] = x.forward[i];
      x.forward[i].backward[i] = x.backward[i];
    }
  }

  public SkipListElement<T> getFirst()
  {
    return getFirst(0);
  }

  public SkipListElement<T> getLast()
  {
    return getLast(0);
  }

  public SkipListElement<T> getFirst(final int level)
  {
    return head.forward[level];
  }

  public SkipListElement<T> getLast(final int level)
  {
    return tail.backward[level];
  }

  /**
   * The first element whose key is at least key, or the tail.
   */
  public SkipListElement<T> getFirstAfter(final double key)
  {
    return findPrevious(key, null);
  }

  /**
   * The number of levels in use: the highest element level + 1.
   */
  public int getLevel()
  {
    int level = maxLevel;
    while (level >= 0 && head.forward[level] == tail)
      level--;
    return level + 1;
  }

  /**
   * The highest level among the elements with from <= key < to.
   */
  public int getMaxLevel(final double from, final double to)
  {
    int level = 0;
    for (SkipListElement<T> x = getFirstAfter(from); x != tail && x.key < to; x = x.forward[0])
      level = Math.max(level, x.getLevel());
    return level;
  }

  /**
   * Clears waiting[i] when the first element of [from, to) reaching level i tops out at i: its
   * predecessor on that level lies before the box, so it reports to the box's first node.
   */
  public void initLongJumps(final boolean[] waiting, final double from, final double to)
  {
    int reached = -1;
    for (SkipListElement<T> x = getFirstAfter(from); x != tail && x.key < to; x = x.forward[0])
    {
      if (x.getLevel() > reached)
      {
        reached = x.getLevel();
        if (reached < waiting.length)
          waiting[reached] = false;
      }
    }
  }
}
