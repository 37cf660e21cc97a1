package app.web;

public class BaseActivity extends c.a.a.m {
}
