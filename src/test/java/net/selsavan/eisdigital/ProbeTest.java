package net.selsavan.eisdigital;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ProbeTest { @Test public void runs() { org.junit.Assert.assertNotNull(org.robolectric.RuntimeEnvironment.getApplication()); } }
