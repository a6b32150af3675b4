package vellator;

import java.io.Serializable;

/** <p>VellaTor object sends and receives objects of this class.</p>

<p> An interface that has to be realized by any object sent as vellator.Message.  
The realizing object must implement the <b>equals()</b> method (as in java.lang.Object)
</p> */

public interface Message extends Serializable {}
