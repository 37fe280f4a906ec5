package app.brisavio.core;

public final class R {
  private R() {}
}
