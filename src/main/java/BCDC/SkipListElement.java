package BCDC;

/**
 * An element within a skip list.
 * 
 * @param <T> the type of the stored value
 */
public class SkipListElement<T> 
{
  /**
   * Holds references to the next elements. <code>forward[i]</code> is the succeeding element
   * on level <code>i</code>.
   */
  SkipListElement<T>[] forward;
  
  /**
   * Holds references to the previous elements. <code>backward[i]</code> is the preceding element
   * on level <code>i</code>.
   */
  SkipListElement<T>[] backward;
  
  /**
   * Key of the element.
   */
  public double key;

  /**
   * Value of the element.
   */
  public T value;

  /**
   * Each link array gets level + 1 slots, so levels 0 through level are valid indices. For
   * example, level 3 gives 4 slots.
   */
  @SuppressWarnings("unchecked")
  public SkipListElement(final int level, final double key, final T value) 
  {
    this.key = key;
    this.value = value;
    this.forward = new SkipListElement[level + 1];
    this.backward = new SkipListElement[level + 1];
  }
  
  @Override
  public String toString() {
    String result = "";
    result += " k:" + this.key + ", v:" + this.value + ", l:"
        + this.getLevel() + ". fwd k: ";
    // This walks every slot up to and including the top level and prints nil for an empty link.
    for (int i = 0; i <= this.getLevel(); i++)
      if (this.forward[i] != null)
        result += i + ": " + this.forward[i].key + ", ";
      else
        result += i + ": nil, ";
    return result;
  }
  
  /**
   * Returns the maximum level this element is within.
   * @return the maximum level this element is within
   */
  public int getLevel() {
    // The level is derived from the array length, so forward must keep the length set in the
    // constructor.
    return forward.length - 1;
  }
  
  /**
   * Returns the next element one the 0 level. This is the same as <code>getNext(0)</code>. <code>null</code> is returned if there is no succeeding element.
   * @return the next element one the 0 level
   */
  public SkipListElement<T> getNext() {
    return getNext(0);
  }
  
  /**
   * Returns the next element on the specified level. <code>null</code> is returned if there is no succeeding element.
   * @param i the level
   * @return the next element on the specified level
   */
  public SkipListElement<T> getNext(final int i) {
    // Neighbours on one level must link back to each other. This is checked only when assertions
    // are enabled.
    assert (forward[i] == null || forward[i].backward[i] == this);
    
    return forward[i];
  }
  
  /**
   * Returns the previous element one the 0 level. This is the same as <code>getPrev(0)</code>. <code>null</code> is returned if there is no preceding element.
   * @return the previous element one the 0 level
   */
  public SkipListElement<T> getPrev() {
    return getPrev(0);
  }
  
  /**
   * Returns the previous element on the specified level. <code>null</code> is returned if there is no preceding element.
   * @param i the level
   * @return the previous element on the specified level
   */
  public SkipListElement<T> getPrev(final int i) {
    // This mirrors the check in getNext: the predecessor's forward link on level i must point back
    // here.
    assert (backward[i] == null || backward[i].forward[i] == this);
    
    return backward[i];
  }
}
