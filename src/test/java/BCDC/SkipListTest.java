package BCDC;

import org.junit.Assert;
import org.junit.Test;

public class SkipListTest 
{
  /**
   * Holds the expected level of the i-th inserted element. Indices left unset expect level 0.
   */
  private static int[] levels = new int[10];
  
  static
  {
	levels[2] = 1;
	levels[4] = 1;
	levels[5] = 1;
	levels[7] = 3;
  }
  
  @Test
  public void testLevel() 
  {
    // Ten fresh lists must all produce the same levels, so level assignment has to repeat for the
    // same probability and maximum level.
    for (int j = 0; j < 10; j++) 
    {
      // Create a new skip list and insert elements with different key and value
      SkipList<Integer> skList = new SkipList<Integer>(0.5f, 10);
      for (int i = 0; i < 10; i++) 
      {
        SkipListElement<Integer> skE = skList.insert(i/10.0,new Integer(i));
        Assert.assertEquals(skE.getLevel(), levels[i]);
        System.out.println(skE.getLevel());
      }
    }
  }
  
  
  @Test
  public void testSearch() 
  {
    // Create a new skip list and insert elements with different key and value
    SkipList<Integer> skList = new SkipList<Integer>(0.5f, 10);
    for (int i = 0; i < 10; i++) 
      skList.insert(i/10.0, new Integer(i));

    // Serach each element
    for (int i = 0; i < 10; i++)  
    {
      Integer t = skList.search(i/10.0);
      Assert.assertEquals(i,t.intValue());
    }
    
    // Iterate over the list and test the interconnectivity
    SkipListElement<Integer> current = skList.getFirst();
    for (int i = 0; i < 10; i++) 
    {
      // Keys are i/10 and values are i, so key * 10 must match the value within 0.001.
      junit.framework.Assert.assertEquals(current.key*10.0,current.value.intValue(), 0.001);
      // This checks levels below the element's top level.
      for (int j = 0; j < current.getLevel(); j++)
        Assert.assertEquals(current, current.getNext(j).getPrev(j));
      current = current.getNext();
      if (i == 8)
        Assert.assertEquals(current, skList.getLast());  
    }  
    // the ends of an empty list have no neighbours
    SkipList<Integer> empty = new SkipList<Integer>(0.5f, 10);
    Assert.assertNull(empty.getFirst().getNext());
    Assert.assertNull(empty.getLast().getPrev());
  }
}
