/*
 * Immutable record of one event: its EventType, start and end as unparsed strings, and a seq
 * identifier, exposed only through getters.
 */
package syvitro.silverlife.domain;

public class Event {
  private final EventType myEventType;
  private final String myStart;
  private final String myEnd;
  private final String mySeq;

  public Event(EventType eventType, String start, String end, String seq) {
    myEventType = eventType;
    myStart = start;
    myEnd = end;
    mySeq = seq;
  }

  public String getEnd() {
    return myEnd;
  }

  public EventType getEventType() {
    return myEventType;
  }

  public String getSeq() {
    return mySeq;
  }

  public String getStart() {
    return myStart;
  }

}
