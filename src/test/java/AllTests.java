/*
 * Runs ZOrderComparatorTest and SkipListTest together as one JUnit 4 suite.
 */
import BCDC.SkipListTest;
import BCDC.ZOrderComparatorTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ ZOrderComparatorTest.class, SkipListTest.class })
public class AllTests {
 
}
